// Stand-in for Umeng share (not served by the registry): the share/sign-in platforms; the app names none.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
}
