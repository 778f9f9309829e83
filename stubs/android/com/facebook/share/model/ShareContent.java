/*
 * Stand-in for the Facebook SDK: content to share.
 */
package com.facebook.share.model;

public abstract class ShareContent {
}
