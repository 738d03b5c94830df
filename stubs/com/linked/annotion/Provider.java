// Stand-in for the router library's annotations (com.linked.annotion), written for this project.
// Marks a router provider and the process it lives in.
package com.linked.annotion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Provider {
    String processName();
}
