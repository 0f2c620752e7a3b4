/*
 * One album, holding its display name and its images; toString gives "Camera(12)" for an album
 * named Camera with twelve images.
 */
package com.zenmevan.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个相册：名称和其中的图片
 */
public class ImageBucket {
    public String bucketName;
    public List<ImageItem> images = new ArrayList<ImageItem>();

    @Override
    public String toString() {
        return bucketName + "(" + images.size() + ")";
    }
}
