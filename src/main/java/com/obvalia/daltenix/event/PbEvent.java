/*
 * Names three event kinds; the enum carries no fields or behaviour.
 */
package com.obvalia.daltenix.event;

public enum PbEvent {
    Daily_Node_Finish,
    Daily_Node_Update,
    Book_Detail_Update
}
