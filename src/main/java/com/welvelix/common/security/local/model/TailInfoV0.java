/*
 * Adds nothing to BaseTailInfo, so only its type sets it apart.
 */
package com.welvelix.common.security.local.model;

public class TailInfoV0 extends BaseTailInfo {
}
