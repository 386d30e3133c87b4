/*
 * Plain holder of a public integer id and a name.
 */
package com.dratelor.main;

class Model {

    public int id;
    public String name;
}
