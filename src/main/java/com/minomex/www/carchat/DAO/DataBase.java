/*
 * Declares an empty class with no fields or methods.
 */
package com.minomex.www.carchat.DAO;

public class DataBase {

}
