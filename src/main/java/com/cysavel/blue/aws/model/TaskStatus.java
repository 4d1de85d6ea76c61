package com.cysavel.blue.aws.model;

/**
 * Plain enum: toString and valueOf use the constant names, for example "InProgress".
 */
public enum TaskStatus {
    Todo,
    InProgress,
    Done,
    Cancelled,
    Unknown
}
