package allavio.split.camera;

/**
 * Paths of the two images to combine. They must be set before Allavio_EditActivity starts, because
 * its init decodes both.
 */
public class Allavio_Utils {

    public static String image1;
    public static String image2;

}
