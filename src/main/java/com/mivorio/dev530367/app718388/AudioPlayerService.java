/*
 * Holds only the Command enum, whose single value, Paused, is the one command told apart.
 */
package com.mivorio.dev530367.app718388;

/**
 * The commands that the audio receiver tells apart.
 */
public class AudioPlayerService {
    public enum Command {
        Paused
    }
}
