// Stand-in for com.zhihu.matisse.MimeType (Matisse library): which files the picker offers.
package com.zhihu.matisse;

public final class MimeType {
    final String type;

    private MimeType(String type) {
        this.type = type;
    }

    /** Every image type. */
    public static MimeType ofAll() {
        return new MimeType("image/*");
    }
}
