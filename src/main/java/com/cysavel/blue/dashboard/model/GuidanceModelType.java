/*
 * Kinds of guidance row; GuidanceModel keeps one to say which of its fields are set.
 */
package com.cysavel.blue.dashboard.model;

public enum GuidanceModelType {
    StartGuidance,
    StopGuidance,
    InProgress,
    Step,
    PostStep,
    Header,
    MissingConfig,
    OldData,
    FaultyData,
    Market,
    MainInstruction,
    DoneAction,
    TakeMeasureAction,
    Information,
    Disclaimer
}
