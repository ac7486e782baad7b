/*
 * Computes the next page to request, counting pages from zero.
 */
package cn.syritra.applib.other;

/**
 * 分页，页码从0开始
 */
public class PageUtils {

    /**
     * 已加载loadedCount条时下一页的页码。末页不满时得到其后的空页，不会重复加载
     */
    public static int next(int loadedCount, int rows) {
        // Ceiling division: 25 items loaded with rows 10 gives 34/10 = 3.
        return (loadedCount + rows - 1) / rows;
    }
}
