#!/usr/bin/env bash
# Builds with Maven 3.9.9 and the Temurin JDK 25, fetching both from Maven Central / Debian where
# missing; without a DISPLAY it runs under Xvfb. Arguments go to Maven, e.g. ./build.sh verify
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v xvfb-run >/dev/null || ! ldconfig -p | grep -q libgtk-3.so.0; then
	apt-get update && apt-get install -y xvfb xauth libgtk-3-0
fi
MVN=$PWD/.mvn-dist/apache-maven-3.9.9/bin/mvn
if [ ! -x "$MVN" ]; then
	mkdir -p .mvn-dist
	(cd .mvn-dist && mvn -q dependency:unpack -Dartifact=org.apache.maven:apache-maven:3.9.9:tar.gz:bin -DoutputDirectory=.)
fi
JAVA_HOME=$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -n 1)
export JAVA_HOME
if [ -n "${DISPLAY:-}" ]; then
	exec "$MVN" -B "$@"
fi
exec xvfb-run -a -s "-screen 0 1280x1024x24" "$MVN" -B "$@"
