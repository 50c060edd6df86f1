package cn.zenrevik.base.util;

public class StringConverter {

    /**
     * 将对象转换为字符串.
     * 如果对象为Null，则返回 'null'
     *
     * @param object 需要转换的对象
     */
    public static String stringify(Object object) {
        // String.valueOf turns null into the four-letter text "null", never a null reference.
        return String.valueOf(object);
    }
}
