package com.renvivo.pmp.listener;

/**
 * Common type of the two listener kinds that a PMPConnection hands its events to: EventListener
 * (bean payloads) and MessageListener (String payloads). Notifier tells them apart.
 */
public interface BaseListener {
}
