#!/usr/bin/env python3
"""tools/errs.py ROOT [out.txt]: javac over ALL of src/main/java (no exclude list; .N pieces and .kt left out;
Kotlin classes come from ROOT/target/classes, so run `mvn -B -o -q compile` in ROOT once first) plus
stubs/ and the generated R. Writes every error to out.txt (default ROOT/target/errs.txt) and prints
error counts per file, most first. Use it to see what stands between a file and the build. First, once:
`mvn -B -o -q dependency:build-classpath -Dmdep.outputFile=/tmp/cp.txt`."""
import os, re, subprocess, sys, collections
root = os.path.abspath(sys.argv[1]); out = sys.argv[2] if len(sys.argv) > 2 else os.path.join(root, "target/errs.txt")
src = os.path.join(root, "src/main/java")
cp = open("/tmp/cp.txt").read().strip() + ":" + os.path.join(root, "target/classes")
files = []
for base in [src, os.path.join(root, "stubs"), os.path.join(root, "target/generated-sources/r")]:
    for d, _, ns in os.walk(base):
        files += [os.path.join(d, n) for n in ns if n.endswith(".java") and not re.search(r"\.\d+\.java$", n)]
lst = os.path.join(root, "target/errs-files.txt"); open(lst, "w").write("\n".join(files))
outdir = os.path.join(root, "target/errs-out"); os.makedirs(outdir, exist_ok=True)
r = subprocess.run(["javac", "-d", outdir, "-cp", cp, "-Xmaxerrs", "100000", "-proc:none", "-nowarn", "--release", "17",
                    "-encoding", "UTF-8", "-implicit:none", "@" + lst], capture_output=True, text=True)
txt = r.stdout + r.stderr
open(out, "w").write(txt)
cnt = collections.Counter(os.path.relpath(m.group(1), root) for m in re.finditer(r"^(/\S+?\.java):\d+: error", txt, re.M))
for f, n in cnt.most_common():
    print(n, f)
print("total", sum(cnt.values()), "files", len(cnt), file=sys.stderr)
