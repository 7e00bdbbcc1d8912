/*
 * Holds a named division statistic with a descriptor and a data string; id starts at -1 and the
 * strings start empty, so the two-argument constructor leaves descriptor and data as empty
 * strings.
 */
package com.solbelix.tourneyview.containers;

public class DivisionStat {
    public int id = -1;
    public String name = "";
    public String descriptor = "";
    public String data = "";

    public DivisionStat() {
    }

    public DivisionStat(int _id, String _name) {
        id = _id;
        name = _name;
    }

    public DivisionStat(int _id, String _name, String _descriptor, String _data) {
        id = _id;
        name = _name;
        descriptor = _descriptor;
        data = _data;
    }

    public String toString() {
        return "*EventStat*\nn,des,data: " + name + "," + descriptor + "," + data + "\n";
    }
}
