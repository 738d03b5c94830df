package com.dorsafen.event;

/**
 * 健康指导事件
 */
public class HealthGuideEvent {
}
