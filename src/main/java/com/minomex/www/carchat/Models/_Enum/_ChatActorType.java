package com.minomex.www.carchat.Models._Enum;

/*
 * This enum is used for serialization and deserialization,
 * It lists the actor types in group chat rooms.
 *
 * */
public enum _ChatActorType {
    /**
     * No SerializedName entries, so Gson matches these only by their exact constant names.
     */
    None, Hidden, Trainee, Normal, Whisper
}
