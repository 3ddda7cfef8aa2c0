/*
 * Declares no fields, so mapping any payload onto it keeps nothing.
 */
package com.alvevel.dailystudy.picbook.model;

public class EmptyResponse {
}
