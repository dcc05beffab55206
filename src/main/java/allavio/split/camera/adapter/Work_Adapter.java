/*
 * Feeds the My Work grid: each position is an absolute file path, decoded on bind into a smaller
 * bitmap for the shared thumb layout, and a tap starts Allavio_Save_Show with that path in the
 * "path" extra. It reuses Effect_Adapter.Holder, so both lists share one bare holder type.
 */
package allavio.split.camera.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import allavio.split.camera.Allavio_Save_Show;
import allavio.split.camera.R;

/**
 * Thumbnails of the saved images for My Work. A tap opens that image in Allavio_Save_Show.
 */
public class Work_Adapter extends RecyclerView.Adapter<Effect_Adapter.Holder> {

    Context context;
    ArrayList<String> paths;

    public Work_Adapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public Effect_Adapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Effect_Adapter.Holder(LayoutInflater.from(context).inflate(R.layout.allavio_item_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(final Effect_Adapter.Holder holder, int position) {
        // Saved images are screen-wide squares, so a quarter of each side is enough for a thumbnail.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A 1080x1080 file decodes to 270x270, a sixteenth of the pixels.
        options.inSampleSize = 4;
        ((ImageView) holder.itemView).setImageBitmap(BitmapFactory.decodeFile(paths.get(position), options));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Allavio_Save_Show.class);
                // The path is looked up at tap time through getAdapterPosition, so a recycled or
                // moved holder opens the row it shows now.
                intent.putExtra("path", paths.get(holder.getAdapterPosition()));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
