// Stand-in for the Umeng push SDK: the device's push tags, kept in memory (in the order added).
// Each call answers its callback at once on the calling thread; nothing reaches Umeng's servers.
package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TagManager {

    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }

    public interface TagListCallBack {
        void onMessage(boolean isSuccess, List<String> result);
    }

    private final Set<String> tags = new LinkedHashSet<>();

    public void addTags(TCallBack callBack, String... newTags) {
        synchronized (tags) {
            for (String tag : newTags) {
                if (tag != null && !tag.equals("")) {
                    tags.add(tag);
                }
            }
        }
        callBack.onMessage(true, new ITagManager.Result());
    }

    public void deleteTags(TCallBack callBack, String... oldTags) {
        synchronized (tags) {
            for (String tag : oldTags) {
                tags.remove(tag);
            }
        }
        callBack.onMessage(true, new ITagManager.Result());
    }

    public void getTags(TagListCallBack callBack) {
        List<String> list;
        synchronized (tags) {
            list = new ArrayList<>(tags);
        }
        callBack.onMessage(true, list);
    }
}
