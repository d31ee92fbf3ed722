/*
 * Wraps two Logback loggers per class, one for errors, warnings and debug output and one for trace
 * output, and sends every message through the location-aware log call. The trace helpers label
 * lines with the calling method found from the stack. A recursive walk writes a Vermeer return
 * list as indented lines, one per item. Logback filters levels itself, so the isDebugEnabled and
 * isTraceEnabled checks only let callers skip building message strings.
 */
package com.norsanix.officeservices;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;

import com.norsanix.officeservices.protocol.VermeerRequest;
import com.norsanix.officeservices.protocol.VermeerReturnDocumentList;
import com.norsanix.officeservices.protocol.VermeerReturnList;
import com.norsanix.officeservices.protocol.VermeerReturnValue;
import com.norsanix.officeservices.protocol.VermeerReturnVectorUrlDirectory;

import org.slf4j.LoggerFactory;

/**
 * This class encapsulates access to the logging facility implemented
 * behind the {@link org.slf4j.Logger} interface.
 * The implementation is Logback.
 */
public class ServiceLogger {
	/**
	 * Passed as the fully qualified caller class name so Logback skips this wrapper's frames and
	 * reports the location of the code that called it.
	 */
	private static final String FQCN = ServiceLogger.class.getName();
	
	/**
	 * Receives error, warn and debug messages under "xoservices-err." plus the simple class name;
	 * the trace logger uses "xoservices-trc." so the two can be configured independently.
	 */
	protected Logger errorLogger;
	protected Logger traceLogger;
	
	/**
	 * Create a new instance of the ServiceLogger for the given class.
	 * @param cls - The class to log for. The package
	 * name is reduced to the class name itself.
	 */
	public ServiceLogger(Class cls) {
		String classname = cls.getName();
		// Keeps only the part after the last dot, e.g. "com.x.Foo" becomes "Foo"; a name without a
		// dot stays whole because lastIndexOf returns -1 and the substring starts at 0.
		classname = classname.substring(classname.lastIndexOf('.') + 1);
		this.errorLogger = (Logger)LoggerFactory.getLogger("xoservices-err." + classname);
		this.traceLogger = (Logger)LoggerFactory.getLogger("xoservices-trc." + classname);
	}
	
	public boolean isDebugEnabled() {
		return errorLogger.isDebugEnabled();
	}
	
	public boolean isTraceEnabled() {
		// Trace output is written at DEBUG level on the trace logger, so tracing is on exactly
		// when that logger has DEBUG enabled.
		return traceLogger.isDebugEnabled();
	}
	
	public void error(String message) {
		errorLogger.log(
				null,
				FQCN,
				Level.toLocationAwareLoggerInteger(Level.ERROR),
				message,
				null,
				null);
	}
	
	public void error(String message, Throwable t) {
		errorLogger.log(
				null,
				FQCN,
				Level.toLocationAwareLoggerInteger(Level.ERROR),
				message,
				null,
				t);
	}
	
	public void warn(String message) {
		errorLogger.log(
				null,
				FQCN,
				Level.toLocationAwareLoggerInteger(Level.WARN),
				message,
				null,
				null);
	}

	public void warn(String message, Throwable t) {
		errorLogger.log(
				null,
				FQCN,
				Level.toLocationAwareLoggerInteger(Level.WARN),
				message,
				null,
				t);
	}
	
	public void debug(String message) {
		errorLogger.log(
				null,
				FQCN,
				Level.toLocationAwareLoggerInteger(Level.DEBUG),
				message,
				null,
				null);
	}

	public void debug(String message, Throwable t) {
		errorLogger.log(
				null,
				FQCN,
				Level.toLocationAwareLoggerInteger(Level.DEBUG),
				message,
				null,
				t);
	}
	
	public void trace(String message) {
		traceLogger.log(
				null,
				FQCN,
				Level.toLocationAwareLoggerInteger(Level.DEBUG),
				message,
				null,
				null);
	}
	
	/**
	 * Index 0 of the fresh stack trace is this method and 1 its direct caller, so pos 2 names the
	 * method that called traceEnter, traceExit or traceRawVermeerParameter; a stack shorter than
	 * pos+1 frames yields "<unknown>".
	 */
	protected String getMethodname(int pos) {
		String methodname = "<unknown>";
		
		Throwable t = new Throwable();
		StackTraceElement[] stacktrace = t.getStackTrace();
		try {
			String classname = stacktrace[pos].getClassName();
			classname = classname.substring(classname.lastIndexOf('.') + 1);
			methodname = classname + "." + stacktrace[pos].getMethodName();
		} catch (IndexOutOfBoundsException ioobe) {
			methodname = "<unknown>";
		}
		
		return methodname;
	}
	
	public void traceEnter() {
		traceLogger.log(
				null,
				FQCN,
				Level.toLocationAwareLoggerInteger(Level.DEBUG),
				"ENTER " + getMethodname(2),
				null,
				null);
	}
	
	public void traceExit() {
		traceLogger.log(
				null,
				FQCN,
				Level.toLocationAwareLoggerInteger(Level.DEBUG),
				"EXIT " + getMethodname(2),
				null,
				null);
	}
	
	public void traceRawVermeerParameter(VermeerRequest request, String parameterName) {
		String data = request.getParameter(parameterName);
		
		// Only a null parameter is reported as empty; an empty string value goes to the raw-data
		// branch and prints nothing after the colon.
		if (data == null) {
			traceLogger.log(
					null,
					FQCN,
					Level.toLocationAwareLoggerInteger(Level.DEBUG),
					getMethodname(2) + ": Parameter \"" + parameterName + "\" is empty.",
					null,
					null);
		} else {
			traceLogger.log(
					null,
					FQCN,
					Level.toLocationAwareLoggerInteger(Level.DEBUG),
					getMethodname(2) + ": Parameter \"" + parameterName + "\" contains raw data: " + data,
					null,
					null);
		}
	}
	
	public void traceReturnList(VermeerReturnList items) {
		nestedTraceReturnList(items, 0);
	}
	
	protected void nestedTraceReturnList(VermeerReturnList items, int depth) {
		// Two spaces per nesting level, so at depth 2 an item reads "    [0] name=value" and its
		// document or URL entries get two more spaces.
		StringBuffer spacer = new StringBuffer();
		for (int i = 0; i < depth; i++)
			spacer.append("  ");
		
		for (int i = 0; i < items.size(); i++) {
			StringBuffer sb = new StringBuffer();
			sb.append(spacer);
			sb.append("[");sb.append(Integer.toString(i));sb.append("] ");
			sb.append(items.getName(i));
			sb.append("=");
			VermeerReturnValue value = items.getValue(i);
			// A nested list prints a "<LIST>" marker line and recurses one level deeper; document
			// lists and URL vectors print each entry one level deeper without further recursion.
			if (value instanceof VermeerReturnList) {
				sb.append("<LIST>");
				trace(sb.toString());
				nestedTraceReturnList((VermeerReturnList)value, depth + 1);
			} else if (value instanceof VermeerReturnDocumentList) {
				sb.append("<DOCUMENT-LIST>");
				trace(sb.toString());
				for (int ii = 0; ii < ((VermeerReturnDocumentList)value).size(); ii++) {
					sb = new StringBuffer();
					sb.append(spacer);sb.append("  ");
					sb.append("[");sb.append(Integer.toString(ii));sb.append("] ");
					sb.append(((VermeerReturnDocumentList)value).getDocumentName(ii));
					sb.append("=");
					sb.append(((VermeerReturnDocumentList)value).getMetainfoDictionary(ii).toTraceString());
					trace(sb.toString());
				}
			} else if (value instanceof VermeerReturnVectorUrlDirectory) {
				sb.append("<VECTOR-URL>");
				trace(sb.toString());
				for (int ii = 0; ii < ((VermeerReturnVectorUrlDirectory)value).size(); ii++) {
					sb = new StringBuffer();
					sb.append(spacer);sb.append("  ");
					sb.append("[");sb.append(Integer.toString(ii));sb.append("] ");
					sb.append(((VermeerReturnVectorUrlDirectory)value).getUrl(ii));
					sb.append("=");
					sb.append(((VermeerReturnVectorUrlDirectory)value).getMetainfoDictionary(ii).toTraceString());
					trace(sb.toString());
				}
				
			} else {
				// Any other value type prints its own trace string on the same line as its name.
				sb.append(value.toTraceString());
				trace(sb.toString());
			}
		}
	}
}
