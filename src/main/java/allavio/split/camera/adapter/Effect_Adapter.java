/*
 * Feeds the edit screen's filter list: each row is the allavio_item_thumb view used directly as an
 * ImageView showing bitmaps[p], and a tap calls setEffect(p) on the context cast to
 * Allavio_EditActivity, so the context must be that activity. A preview is linked to the filter it
 * applies only by its position.
 */
package allavio.split.camera.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import allavio.split.camera.Allavio_EditActivity;
import allavio.split.camera.R;

/**
 * Filter thumbnails for the edit screen. A tap on position p applies filter p through setEffect.
 */
public class Effect_Adapter extends RecyclerView.Adapter<Effect_Adapter.Holder> {

    Context context;
    ArrayList<Bitmap> bitmaps;

    public Effect_Adapter(Context context, ArrayList<Bitmap> bitmaps) {
        this.context = context;
        this.bitmaps = bitmaps;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false: parent only supplies layout params, and RecyclerView adds the
        // view itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.allavio_item_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        ((ImageView) holder.itemView).setImageBitmap(bitmaps.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Allavio_EditActivity) context).setEffect(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    /**
     * A bare holder, also reused by Work_Adapter.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
