// Stand-in for the Umeng push SDK: the result type of tag operations (the app reads nothing from it).
package com.umeng.message.common.inter;

public interface ITagManager {

    class Result {
    }
}
