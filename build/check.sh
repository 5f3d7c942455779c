#!/usr/bin/env bash
# Developer check: compiles the given Java files (with what they reference) against the libraries into a scratch folder
# and prints javac's errors. Needs one `mvn -o -q generate-sources` (or build/prepare.sh) first for R and the AARs.
cd "$(dirname "$0")/.."
[ -f target/cp.txt ] || mvn -q -o dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test >/dev/null
out=$(mktemp -d)
javac -nowarn -Xmaxerrs 2000 -encoding UTF-8 -source 8 -target 8 -d "$out" -cp "target/classes:$(cat target/cp.txt)" \
    -sourcepath src/main/java:stubs/lib:target/generated-sources/r "$@" 2>&1 | grep -v '^Note:\|^warning: \[options\]\|^1 warning'
rm -rf "$out"
