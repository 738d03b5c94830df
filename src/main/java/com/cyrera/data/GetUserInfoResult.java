/*
 * Wraps one parsed profile; ListLoader uses setBuddy to answer with the signed-in user at once.
 */
package com.cyrera.data;

import com.example.yangxiaolong.commonlib.data.NetWorkResult;

/** One buddy's profile. */
public class GetUserInfoResult extends NetWorkResult {
    private Buddy buddy;

    public Buddy getBuddy() {
        return buddy;
    }

    public void setBuddy(Buddy buddy) {
        this.buddy = buddy;
    }
}
