package com.welletix.im.model.event;

/**
 * 对数量修改的时候，需要发出此刷新事件让UI页面重新加载数据
 */
public class ImCountChangeEvent {
}
