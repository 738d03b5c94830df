package com.dorsafen.result;

import java.io.Serializable;

/**
 * The shop's home portal answer ("index_portals"); its caller only names the class to parse into.
 */
public class HomeShopData implements Serializable {
}
