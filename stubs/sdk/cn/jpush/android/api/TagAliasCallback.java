/*
 * Stand-in for JPush's Android client (not served by a registry): the callback that
 * JPushInterface.setAliasAndTags answers.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	/** responseCode 0 means the alias and tags were set. */
	void gotResult(int responseCode, String alias, Set<String> tags);
}
