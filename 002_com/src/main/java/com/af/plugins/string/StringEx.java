/*
 * Wraps a mutable string whose cut methods change it in place and return the same instance, so
 * calls can be chained before toString reads the result.
 */
package com.af.plugins.string;

/**
 * 字符串扩展功能
 *
 */
public class StringEx {
    //内部存放字符串
    private String innerStrnig;

    public StringEx(String fa) {
        innerStrnig = fa;
    }

    /**
     * 清除前面的内容，若没有这个字，则原样返回
     *
     * @param sign 这个字符串之前的内容会被剔除
     * @return 每次都返回自身
     */
    public StringEx removeBefore(String sign) {
        if (sign == null) {
            return this;
        }
        int index = innerStrnig.indexOf(sign);
        //如果没有这个字，则原样返回
        if (index == -1) {
            return this;
        }
        // The sign itself is kept: "ab-cd" with "-" becomes "-cd".
        innerStrnig = innerStrnig.substring(index);
        return this;
    }

    public StringEx removeBefore(char sign) {
        return removeBefore(sign + "");
    }

    public StringEx removeBefore(int sign) {
        // An int is searched as its decimal text, so 5 looks for "5", not for a character code.
        return removeBefore(sign + "");
    }

    /**
     * 清除最后一次出现的字符串后面的内容
     *
     * @param sign 最后一次出现的这个字符串之后的内容会被剔除
     * @return 每次都返回自身
     */
    public StringEx removeAfter(String sign) {
        if (sign == null) {
            return this;
        }
        int index = innerStrnig.lastIndexOf(sign);
        //如果没有这个字，则原样返回
        if (index == -1) {
            return this;
        }
        // Keeps everything through the last sign: "a.b.c" with "." becomes "a.b.".
        innerStrnig = innerStrnig.substring(0, index + sign.length());
        return this;
    }

    public StringEx removeAfter(char sign) {
        return removeAfter(sign + "");
    }

    public StringEx removeAfter(int sign) {
        return removeAfter(sign + "");
    }

    //返回字符串
    @Override
    public String toString() {
        return innerStrnig;
    }
}
