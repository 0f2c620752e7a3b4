/*
 * One image; selected is a plain flag that stays false until set.
 */
package com.zenmevan.utils;

import java.io.Serializable;

/**
 * 相册中的一张图片
 */
public class ImageItem implements Serializable {
    /** 原图路径 */
    public String path;
    /** 缩略图路径 */
    public String url;
    public boolean selected;
}
