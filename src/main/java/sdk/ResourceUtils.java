/*
 * Looks up resource IDs by name at runtime. The methods differ only in the resource type they pass
 * to Resources.getIdentifier, and each one searches the context's own package.
 */
package sdk;

import android.content.Context;

public class ResourceUtils {

    /**
     * getIdentifier returns 0 when no resource of that name and type exists, so check for 0 before
     * using the result. Pass the plain entry name, such as "slide_in".
     */
    public static int getAnimId(Context mContext, String resourceName) {
        return mContext.getResources().getIdentifier(resourceName, "anim", mContext.getPackageName());
    }

    public static int getArrayId(Context mContext, String resourceName) {
        return mContext.getResources().getIdentifier(resourceName, "array", mContext.getPackageName());
    }

    public static int getColorId(Context mContext, String resourceName) {
        return mContext.getResources().getIdentifier(resourceName, "color", mContext.getPackageName());
    }

    public static int getDrawableId(Context mContext, String resourceName) {
        return mContext.getResources().getIdentifier(resourceName, "drawable", mContext.getPackageName());
    }

    public static int getLayoutId(Context mContext, String resourceName) {
        return mContext.getResources().getIdentifier(resourceName, "layout", mContext.getPackageName());
    }

    public static int getStringId(Context mContext, String resourceName) {
        return mContext.getResources().getIdentifier(resourceName, "string", mContext.getPackageName());
    }

    public static int getStyleId(Context mContext, String resourceName) {
        return mContext.getResources().getIdentifier(resourceName, "style", mContext.getPackageName());
    }

    /**
     * Type "id" finds IDs declared with @+id in layouts or in id resources.
     */
    public static int getIdId(Context mContext, String resourceName) {
        return mContext.getResources().getIdentifier(resourceName, "id", mContext.getPackageName());
    }

}
