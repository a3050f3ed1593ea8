/*
 * Integer status codes; BlackName compares the server's reported status against STATUS_WARNING and
 * STATUS_FORCE_UPDATE.
 */
package cn.solrelin.checkversion.util;

public class Constant {
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_WARNING = 1103;
    public static final int STATUS_UNLOCK_BLACKNAME = 2;// 解锁黑名单盗版包
    public static final int STATUS_FORCE_UPDATE = 3;
}
