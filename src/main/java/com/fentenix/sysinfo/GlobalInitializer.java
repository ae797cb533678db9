package com.fentenix.sysinfo;

// created once when GlobalInfo is loaded; the caches start empty and init(Activity) sets the rest
final class GlobalInitializer {
}
