// Stand-in for the router library's annotations (com.linked.annotion), written for this project.
// Marks a router action, the process and the provider it belongs to.
package com.linked.annotion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Action {
    String processName();

    String providerName();
}
