/*
 * Stand-in for the Umeng update SDK's answer (the SDK is not served by any registry).
 */
package com.umeng.update;

public class UpdateResponse {
}
