// Stand-in for the host platform's error level.
package kd.bos.entity.validate;

public enum ErrorLevel {
    Error
}
