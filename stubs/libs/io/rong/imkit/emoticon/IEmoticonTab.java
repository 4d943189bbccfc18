// Stand-in for RongCloud IMKit (not served by the registry): a tab of the emoticon board (the stand-in shows no board).
package io.rong.imkit.emoticon;

public interface IEmoticonTab {
}
