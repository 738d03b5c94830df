// Stand-in for the router library com.spinytech.macore, written for this project.
// The result an action builds and the router hands back to the caller.
package com.spinytech.macore.router;

public class MaActionResult extends RouterResponse {
    MaActionResult(int code, String msg, Object result) {
        super(code, msg, result);
    }

    public static class Builder<T> {
        private int code;
        private String msg;
        private T result;

        public Builder<T> code(int code) {
            this.code = code;
            return this;
        }

        public Builder<T> msg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder<T> result(T result) {
            this.result = result;
            return this;
        }

        public MaActionResult build() {
            return new MaActionResult(code, msg, result);
        }
    }
}
