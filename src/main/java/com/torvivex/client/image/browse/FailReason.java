package com.torvivex.client.image.browse;

/**
 * 图片加载失败的原因。现在的加载器不区分原因，失败时传 null，监听器只把它转交下去
 */
public class FailReason {
}
