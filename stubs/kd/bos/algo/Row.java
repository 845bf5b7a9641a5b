// Stand-in for the platform's Row: one row of a DataSet, its columns counted from 0.
package kd.bos.algo;

public interface Row {
    Object get(int index);
}
