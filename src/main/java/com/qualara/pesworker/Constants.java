package com.qualara.pesworker;

/**
 * Common type of the PES worker classes; it holds no constants of its own yet.
 */
public interface Constants
{
}
