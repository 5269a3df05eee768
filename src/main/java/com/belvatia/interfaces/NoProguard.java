package com.belvatia.interfaces;

/**
 * Marker interface for classes that ProGuard should not obfuscate.
 */
public interface NoProguard {
}
