/*
 * Empty abstract class with no members.
 */
package com.obvalia.daltenix.list.controller;

public abstract class ListControllerBase {

}
