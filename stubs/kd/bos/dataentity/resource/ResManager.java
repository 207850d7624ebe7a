// Stand-in for the host platform's resource lookup: the text is used as it is.
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resourceId, String app, Object... params) {
        return params.length == 0 ? text : String.format(text, params);
    }
}
