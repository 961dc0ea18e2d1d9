package com.util;

/**
 * Mutable holder for one command's results: unset strings stay null and the exit code defaults to
 * 0.
 */
public class ShellResult {
    String output;
    String errorOutput;
    int exitCode;
    String path;
    String name;
    String tag;

    public ShellResult() {
        super();
    }

    public int getExitCode() {
        return this.exitCode;
    }

    public String getOutput() {
        return this.output;
    }

    public void setExitCode(int exitCode) {
        this.exitCode = exitCode;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getErrorOutput() {
        return this.errorOutput;
    }

    public void setOutput(String output) {
        this.output = output;
    }

    public String getPath() {
        return this.path;
    }

    public void setErrorOutput(String errorOutput) {
        this.errorOutput = errorOutput;
    }

    public String getName() {
        return this.name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }
}
