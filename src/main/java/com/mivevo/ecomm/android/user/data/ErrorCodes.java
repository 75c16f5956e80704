/*
 * Maps the server's string error codes to Chinese messages for the user. getMsg compares the given
 * code against each declared constant in turn and returns the matching text. Every constant has
 * its own branch and all their values are distinct, so the order of the branches does not change
 * the result.
 */
package com.mivevo.ecomm.android.user.data;

public class ErrorCodes {

    /**
     * Codes 5000 to 5002 carry general system, operation and data errors. The 10xx codes carry
     * errors about accounts, orders, goods, comments, location and stores.
     */
    public static final String SYSTEM_ERROR = "5000";

    public static final String DATA_ERROR = "5002";

    public static final String OPERATION_ERROR = "5001";

    public static final String EMAIL_ERROR = "1001";

    public static final String PHONENUMBER_ERROR = "1002";

    public static final String OLDPWD_ERROR = "1003";

    public static final String NO_EMAIL_ERROR = "1004";

    public static final String USERNAME_ERROR = "1005";

    public static final String PRODUCTCATEGORIES_ERROR = "1006";

    public static final String DELETE_ORDER_ERROR = "1007";

    public static final String CREATE_ORDER_ERROR = "1008";

    public static final String CHECK_PAY_ORDER_ERROR = "1009";

    public static final String LOGIN_ERROR = "1011";

    public static final String GOODS_ALREADY_DELETE = "1020";

    public static final String GOODS_ALREADY_SOLDOUT = "1021";

    public static final String COMFIRM_ORDER = "1022";

    public static final String ORDER_PAY = "1025";

    public static final String TOKEN_ERROR = "1010";

    public static final String COMMENTS_ERROR = "1017";

    public static final String SUBMIT_COMMENT_ERROR = "1018";

    public static final String FIND_PASSWORD_ERROR = "1019";

    public static final String LOCATE_ERROR = "1023";

    public static final String CLOSE_STORTE = "1024";

    public static final String OVER_OPENTIME = "1026";
    
    public static final String NOT_MAPPING_CITY = "1030";
    
    /**
     * 1033 and 1035 both give 商家已停用, the same text Constant.getStoreStatus shows for store states
     * 5 and 7.
     */
    public static final String Saving_Error = "1032";
    public static final String OVER_CONTRACAT = "1033";
    public static final String Store_Stoped="1035";
    public static final String Price_Modified = "1034";

    /**
     * Matching is exact string equality, and equals is called on the constant, so a null code
     * returns an empty string rather than throwing. For example, 1011 gives 账号和密码不匹配, while 01011,
     * a code with spaces or any unlisted code returns an empty string.
     */
    public static String getMsg(String code) {
        String returnValue = "";
        if (SYSTEM_ERROR.equals(code)) {
            returnValue = "系统繁忙，稍后再试！";
        } else if (OPERATION_ERROR.equals(code)) {
            returnValue = "操作错误";
        } else if (EMAIL_ERROR.equals(code)) {
            returnValue = "邮箱已存在";
        } else if (PHONENUMBER_ERROR.equals(code)) {
            returnValue = "电话号码已存在";
        } else if (TOKEN_ERROR.equals(code)) {
            returnValue = "登录信息错误";
        } else if (OLDPWD_ERROR.equals(code)) {
            returnValue = "旧密码错误";
        } else if (NO_EMAIL_ERROR.equals(code)) {
            returnValue = "邮箱不存在";
        } else if (USERNAME_ERROR.equals(code)) {
            returnValue = "用户名已存在";
        } else if (PRODUCTCATEGORIES_ERROR.equals(code)) {
            returnValue = "商品分类不存在";
        } else if (DATA_ERROR.equals(code)) {
            returnValue = "数据错误 ";
        } else if (CREATE_ORDER_ERROR.equals(code)) {
            returnValue = "生成订单失败 ";
        } else if (CHECK_PAY_ORDER_ERROR.equals(code)) {
            returnValue = "订单订单支付检查不通过";
        } else if (DELETE_ORDER_ERROR.equals(code)) {
            returnValue = "删除订单失败";
        } else if (LOGIN_ERROR.equals(code)) {
            returnValue = "账号和密码不匹配";
        } else if (GOODS_ALREADY_DELETE.equals(code)) {
            returnValue = "商品已删除";
        } else if (GOODS_ALREADY_SOLDOUT.equals(code)) {
            returnValue = "商品已下架";
        } else if (COMFIRM_ORDER.equals(code)) {
            returnValue = "确认收货失败";
        } else if (ORDER_PAY.equals(code)) {
            returnValue = "支付失败";
        } else if (COMMENTS_ERROR.equals(code)) {
            returnValue = "您已经评论过了";
        } else if (SUBMIT_COMMENT_ERROR.equals(code)) {
            returnValue = "评论失败";
        } else if (FIND_PASSWORD_ERROR.equals(code)) {
            returnValue = "找回密码失败";
        } else if (LOCATE_ERROR.equals(code)) {
            returnValue = "定位异常";
        } else if (CLOSE_STORTE.equals(code)) {
            returnValue = "商家已打烊";
        } else if (OVER_OPENTIME.equals(code)) {
            returnValue = "不在营业时间范围内";
        } 
        else if (NOT_MAPPING_CITY.equals(code)) {
            // This message and the 1032 message contain a newline, so they span two lines wherever
            // the view shows line breaks.
            returnValue = "您的位置与商家不在同一个城市\n不能进行购买";
        } else if (Saving_Error.equals(code)) {
            returnValue = "订单中有库存不足的商品\n无法支付";
        } else if (OVER_CONTRACAT.equals(code)) {
            returnValue = "商家已停用";
        } else if (Price_Modified.equals(code)) {
            returnValue = "商品价格发生改变，请确认后再支付";
        }else if (Store_Stoped.equals(code)) {
            returnValue = "商家已停用";
        }
        
        return returnValue;

    }
}
