/*
 * Plain data holder of eleven public fields, six strings and five ints, with no behavior of its
 * own.
 */
package com.minomex.www.carchat.Models;

public class CannedResponse {
    public String ty;
    public String t;
    public String co;
    public String sid;
    public String cid;
    public int tso;
    public int tyso;
    public int crt;
    public int ca;
    public int crd;
    public String sn;
}
