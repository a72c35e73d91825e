package com.fenmelin.videofxmusicvideomaker;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Robolectric's runner, with FFmpegcmd (it loads a JNI library) kept in one class loader for every test. */
public class AppTestRunner extends RobolectricTestRunner {
	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// The JVM binds a native library to one class loader only. A fresh copy of FFmpegcmd in
		// each test's loader would fail to load the library from the second test on.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquireClass(FFmpegcmd.class).build();
	}
}
