// Stand-in for the Umeng push SDK: the result type of tag operations.
package com.umeng.message.common.inter;

public interface ITagManager {

    String SUCCESS = "ok";
    String FAIL = "fail";

    class Result {
        public String status = SUCCESS;
        /** Tags the device may still add. */
        public int remain;
        public String msg = "";

        public Result(String status, int remain) {
            this.status = status;
            this.remain = remain;
        }

        @Override
        public String toString() {
            return "Result{status=" + status + ", remain=" + remain + ", msg=" + msg + "}";
        }
    }
}
