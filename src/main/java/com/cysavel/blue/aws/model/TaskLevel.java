/*
 * Lists task levels Info, Warning and Severe plus Unknown; toString gives the constant name.
 */
package com.cysavel.blue.aws.model;

public enum TaskLevel {
    Info,
    Warning,
    Severe,
    Unknown
}
