#!/usr/bin/env bash
# Developer aid: finds which sources of src/main/java compile now (javac, dropping files with errors until none is left)
# and prints the rest, which go into the pom's <excludes>. Needs `mvn generate-sources dependency:build-classpath -Dmdep.outputFile=target/cp.txt` first.
cd "$(dirname "$0")/.."
CP=$(cat target/cp.txt):target/classes
find src/main/java stubs/sdk target/generated-sources/r -name '*.java' 2>/dev/null | sort > target/all.txt
cp target/all.txt target/in.txt
: > target/out.txt
for i in $(seq 1 40); do
  rm -rf target/trial; mkdir -p target/trial
  javac -nowarn -encoding UTF-8 -source 8 -target 8 -proc:none -Xmaxerrs 100000 -cp "$CP" -d target/trial @target/in.txt > target/trial.log 2>&1 && break
  grep -oE '^[^ :]+\.java' target/trial.log | sort -u > target/bad.txt
  [ -s target/bad.txt ] || break
  cat target/bad.txt >> target/out.txt
  grep -vxFf target/bad.txt target/in.txt > target/in2.txt; mv target/in2.txt target/in.txt
done
sort -u target/out.txt | grep '^src/main/java/' | sed 's|^src/main/java/||'
