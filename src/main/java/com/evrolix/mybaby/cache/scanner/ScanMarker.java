/*
 * Declares no members; implementing it only marks a class with this type.
 */
package com.evrolix.mybaby.cache.scanner;

interface ScanMarker {
}
