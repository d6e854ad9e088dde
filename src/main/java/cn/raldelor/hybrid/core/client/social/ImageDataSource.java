/*
 * Supplies image content for a share as a raw byte array.
 */
package cn.raldelor.hybrid.core.client.social;

/**
 * 分享时的图片数据来源
 */
public interface ImageDataSource {
    byte[] getImageBytes();
}
