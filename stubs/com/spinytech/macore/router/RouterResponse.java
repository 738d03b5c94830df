// Stand-in for the router library com.spinytech.macore, written for this project.
// What a route answers: a code (0 is success), a message and the action's result object.
package com.spinytech.macore.router;

public class RouterResponse {
    final int code;
    final String msg;
    final Object result;

    RouterResponse(int code, String msg, Object result) {
        this.code = code;
        this.msg = msg;
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getResult() {
        return result;
    }
}
